/*
 * Holds four public floats that are exchanged with the joint friction callbacks.
 */
package org.altaria;

public final class NewtonHingeSliderUpdateDesc
{
	public float m_accel;
	public float m_minFriction;
	public float m_maxFriction;
	public float m_timestep;
}
