/*
 * Holds one row of the taxi_fare table, which getFaresByPrefecture fills through its setters.
 * Being Serializable lets it travel in a Bundle.
 */
package com.symevo.android.taxfareSearch;

import java.io.Serializable;

public final class TaxiFare implements Serializable {

	private String companyName;
	private String area;
	private String branch;
	private String telephone;
	private int startFare;
	private int startDistance;
	private int paceFare;
	private int paceDistance;
	
	public String getTelephone() {
		return telephone;
	}
	public String getBranch() {
		return this.branch;
	}

	public int getPaceDistance() {
		return paceDistance;
	}

	public int getPaceFare() {
		return paceFare;
	}

	public int getStartDistance() {
		return startDistance;
	}

	public int getStartFare() {
		return startFare;
	}

	/**
	 * Requires a non-null companyName. Returns true when the name and telephone are the same
	 * string.
	 */
	public boolean hasCompanyNameAsTelephone() {
		return companyName.equals(telephone);
	}
	
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setArea(String area) {
		this.area = area;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setPaceDistance(int paceDistance) {
		this.paceDistance = paceDistance;
	}

	public void setPaceFare(int paceFare) {
		this.paceFare = paceFare;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	
	public void setStartDistance(int distance) {
		this.startDistance = distance;		
	}

	public void setStartFare(int startFare) {
		this.startFare = startFare;		
	}
	
	@Override
	public String toString() {
		// Joins all eight fields with single spaces, for example "A B C 0312 730 1000 90 233". A
		// null field prints as "null".
		final StringBuilder sb = new StringBuilder();
		sb.append(companyName).append(" ").append(area).append(" ").append(branch).append(" ")
			.append(telephone).append(" ").append(startFare).append(" ")
			.append(startDistance).append(" ").append(paceFare).append(" ")
			.append(paceDistance);
		return sb.toString();
	}
}
