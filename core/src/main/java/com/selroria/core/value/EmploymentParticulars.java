package com.selroria.core.value;

import com.selroria.common.util.StringUtil;

/**
 * A job: the employer, the position and what it was, over which period.
 */
public class EmploymentParticulars extends AbstractContactItemValue {

	private final OrganizationParticulars employer;
	private final DateParticulars from;
	private final DateParticulars to;
	private final String position;
	private final String description;

	public EmploymentParticulars(OrganizationParticulars employer, DateParticulars from, DateParticulars to,
			String position, String description) {
		this.employer = employer;
		this.from = from;
		this.to = to;
		this.position = position;
		this.description = description;
	}

	/**
	 * The given parts: "Initech, Mountain View, Engineer, Builds things, 2004-09-01 -".
	 */
	public String getDisplayValue() {
		// Order: employer, position, description, period; a null end date gives "2004-09-01 -".
		return StringUtil.array2String(new String[] { OrganizationParticulars.display(employer), position,
				description, OrganizationParticulars.period(from, to) }, ", ");
	}
}
