/*
 * Posture result holding one wrong-posture flag, false by default, copyable through clone.
 */
package com.syronix.handkeypoint;

/**
 * 姿势的信息
 */

public class ResultInfo implements Cloneable{
    public boolean wrongPosture = false;

    /**
     * Returns null if super.clone throws.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = (ResultInfo) super.clone();
        } catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
