package org.cyvolin;

/**
 * A reference to a {@link BibTeXString string macro} by name.
 */
public class ReferenceValue extends Value implements Resolvable {

	private Key key = null;

	private BibTeXString string = null;

	/**
	 * @param string the macro the name resolved to, or <code>null</code>
	 */
	public ReferenceValue(Key key, BibTeXString string){
		this.key = key;
		this.string = string;
	}

	@Override
	public boolean isResolved(){
		return (this.string != null);
	}

	@Override
	protected String format(){
		return this.key.getValue();
	}

	/**
	 * An unresolved reference shows its own name.
	 */
	@Override
	public String toUserString(){

		if(this.string == null){
			return this.key.getValue();
		}

		return this.string.getValue().toUserString();
	}
}
