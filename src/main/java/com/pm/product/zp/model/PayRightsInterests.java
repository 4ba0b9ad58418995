package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 付费权益 (no member is read by the app).
 */
public class PayRightsInterests implements Serializable {
}
