/*
 * Serializable row of the taxi_company table, holding the _id, a display name and a phone text,
 * filled by TaxiCompanyDbHelper.queryCompanies.
 */
package com.symevo.android.taxfareSearch;

import java.io.Serializable;

// Pair<name,tel>
public class TaxiCompany implements Serializable {
    private int id;
    private	String name,tel;

    public int getId(){ return id; }
    public String getName(){ return name; }
    public String getTel(){ return tel; }
    public void setId(int id){ this.id=id; }
    public void setName(String name){ this.name=name; }
    public void setTel(String tel){ this.tel=tel; }
}
