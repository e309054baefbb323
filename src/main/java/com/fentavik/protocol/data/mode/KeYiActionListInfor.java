/*
 * List entry holding an integer eId plus eTime, eName and eLogo strings.
 */
package com.fentavik.protocol.data.mode;

import com.ky.syntask.protocol.data.mode.BaseData;

public class KeYiActionListInfor extends BaseData {
    public String eTime;
    public int eId;
    public String eName;
    public String eLogo;
}
