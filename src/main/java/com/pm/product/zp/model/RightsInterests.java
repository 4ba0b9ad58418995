package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 权益 (no member is read by the app).
 */
public class RightsInterests implements Serializable {
}
