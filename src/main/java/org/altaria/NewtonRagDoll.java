/*
 * Wraps a stored address as a rag doll handle that compares equal to another NewtonRagDoll with
 * the same address.
 */
package org.altaria;

public final class NewtonRagDoll
{
	protected long _address;

	private NewtonRagDoll() { this._address = 0; }
	
	protected NewtonRagDoll( long addr ) { this._address = addr; }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		if (obj instanceof NewtonRagDoll)
		{ ret = (this._address == ((NewtonRagDoll) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }
}
