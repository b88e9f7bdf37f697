/*
 * A position on the x and z axes with value-based equality and a matching hash, so positions can
 * serve as keys in hash collections.
 */
package com.d2.serv.game.Public;

public class Pos {
    public float m_x;
    public float m_z;

    public Pos(float x, float z){
        this.m_x = x;
        this.m_z = z;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Pos pos = (Pos) o;

        if (Float.compare(pos.m_x, m_x) != 0) return false;
        if (Float.compare(pos.m_z, m_z) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // +0.0f and -0.0f both test equal to +0.0f here and hash to 0; equals still tells them
        // apart through Float.compare, so they merely share a hash.
        int result = (m_x != +0.0f ? Float.floatToIntBits(m_x) : 0);
        result = 31 * result + (m_z != +0.0f ? Float.floatToIntBits(m_z) : 0);
        return result;
    }
}
