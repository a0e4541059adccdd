package com.selroria.core.value;

import com.selroria.common.util.StringUtil;

/**
 * Schooling: the school, the degree and fields of study, over which period.
 */
public class EducationParticulars extends AbstractContactItemValue {

	private final OrganizationParticulars school;
	private final DateParticulars start;
	private final DateParticulars end;
	private final String concentrations;
	private final String degree;

	public EducationParticulars(OrganizationParticulars school, DateParticulars start, DateParticulars end,
			String concentrations, String degree) {
		this.school = school;
		this.start = start;
		this.end = end;
		this.concentrations = concentrations;
		this.degree = degree;
	}

	/**
	 * The given parts: "Stanford, BSc, Math, Physics, 2003-01-01 - 2003-12-01".
	 */
	public String getDisplayValue() {
		// Order: school, degree, concentrations, period; an open end shows as "2003-01-01 -".
		return StringUtil.array2String(new String[] { OrganizationParticulars.display(school), degree,
				concentrations, OrganizationParticulars.period(start, end) }, ", ");
	}
}
