package com.pm.product.zp.model;

import java.io.Serializable;

/**
 * 感兴趣的公司 (no member is read by the app).
 */
public class InterestedCompanyRecord implements Serializable {
}
