/*
 * Empty base class that makes its subclasses Serializable.
 */
package com.ky.syntask.protocol.data.mode;

import java.io.Serializable;

public class BaseData implements Serializable {
}
