/*
 * Wraps a stored address as a tire ID handle, where equality compares only the stored addresses of
 * two NewtonVehicleTireID objects.
 */
package org.altaria;

public final class NewtonVehicleTireID
{
	protected long _address;

	private NewtonVehicleTireID() { this._address = 0; }
	
	protected NewtonVehicleTireID( long addr ) { this._address = addr; }
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean ret = false;
		if (obj instanceof NewtonVehicleTireID)
		{ ret = (this._address == ((NewtonVehicleTireID) obj)._address); }
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() { return Long.hashCode(this._address); }
}
