package com.belrarix.gpsdrivingroute.business.model;

/**
 * One of the coupon designs a business chooses from (res/values/business.xml's
 * business_coupon_template_* arrays): its id, its name and its background colour.
 */
public class CouponTemplate {

	private String templateId;
	private String name;
	private String backgroundColor;

	public CouponTemplate(String templateId, String name, String backgroundColor) {
		this.templateId = templateId;
		this.name = name;
		this.backgroundColor = backgroundColor;
	}

	public String getTemplateId() {
		return templateId;
	}

	public String getName() {
		return name;
	}

	/** A colour as android.graphics.Color.parseColor reads it. */
	public String getBackgroundColor() {
		return backgroundColor;
	}
}
