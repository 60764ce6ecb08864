/*
 * Wraps a stored address as a joint handle. Two NewtonJoint objects are equal when their addresses
 * match, and never equal to another handle type.
 */
package org.altaria;

/**
 * NewtonJoint class 
 * 
 * 
 */
public final class NewtonJoint 
{
	protected long _address;

	private NewtonJoint() { this._address = 0; }
	
	protected NewtonJoint( long addr ) { this._address = addr; }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		if (obj instanceof NewtonJoint)
		{ ret = (this._address == ((NewtonJoint) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }

}
