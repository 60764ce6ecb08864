/*
 * Wraps a stored address as a rag doll bone handle. Two bones are equal exactly when their stored
 * addresses are the same.
 */
package org.altaria;

public final class NewtonRagDollBone
{
	protected long _address;

	private NewtonRagDollBone() { this._address = 0; }
	
	protected NewtonRagDollBone( long addr ) { this._address = addr; }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		if (obj instanceof NewtonRagDollBone)
		{ ret = (this._address == ((NewtonRagDollBone) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }
}
