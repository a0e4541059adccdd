package com.selroria.core.value;

import com.selroria.common.util.StringUtil;

/**
 * Belonging to a network or organization: of what type, with what status, over which period.
 */
public class AffiliationParticulars extends AbstractContactItemValue {

	private final OrganizationParticulars organization;
	private final DateParticulars start;
	private final DateParticulars end;
	private final String type;
	private final String status;

	public AffiliationParticulars(OrganizationParticulars organization, DateParticulars start, DateParticulars end,
			String type, String status) {
		this.organization = organization;
		this.start = start;
		this.end = end;
		this.type = type;
		this.status = status;
	}

	/**
	 * The given parts: "Stanford, college, Alumnus/Alumna, 2003-01-01 - 2003-12-01".
	 */
	public String getDisplayValue() {
		// Order: organization, type, status, period. The period comes from
		// OrganizationParticulars.period, so one open end shows as "2003-01-01 -".
		return StringUtil.array2String(new String[] { OrganizationParticulars.display(organization), type, status,
				OrganizationParticulars.period(start, end) }, ", ");
	}
}
