/*
 * Lists the contact facets the Gmail source understands and builds GmContactSource instances from
 * a system id, a name and an XML-encoded config string.
 */
package com.selroria.sync.gmail.model;

import com.selroria.sync.IExternalContactSourceFactory;
import com.selroria.sync.QualifiedFacetId;

public class GmContactSourceFactory implements IExternalContactSourceFactory {

  /**
   * Each facet name is paired with an optional qualifier. A facet appears once per qualifier, as
   * emailaddress does under Business, Home and Other, and null marks a facet with no qualifier.
   */
  private static final QualifiedFacetId[] KNOWN_FACETS = new QualifiedFacetId[] {
    new QualifiedFacetId("fullname", null), new QualifiedFacetId("aboutme", null),
      new QualifiedFacetId("emailaddress", "Business"),
      new QualifiedFacetId("emailaddress", "Home"),
      new QualifiedFacetId("emailaddress", "Other"),

      new QualifiedFacetId("mobiletelephonenumber", null),
      new QualifiedFacetId("telephonenumber", "Home"),
      new QualifiedFacetId("telephonenumber", "Business"),

      new QualifiedFacetId("faxnumber", "Business"),
      new QualifiedFacetId("faxnumber", "Home"),
      new QualifiedFacetId("pagernumber", null),

      new QualifiedFacetId("googletalkid", null),
      new QualifiedFacetId("aolid", null),
      new QualifiedFacetId("msnmessengerid", null),
      new QualifiedFacetId("yahooid", null),
      new QualifiedFacetId("icqid", null),
      new QualifiedFacetId("jabberid", null),

      new QualifiedFacetId("address", "Business"),
      new QualifiedFacetId("address", "Home"),
      new QualifiedFacetId("address", "Other"),

      new QualifiedFacetId("CompanyName", null)};

  /**
   * The defaults are the known facets themselves, returned as the same array. A caller that
   * changes an element therefore changes it for both methods.
   */
  public QualifiedFacetId[] getDefaultFacetsToSynchronize() {
    return KNOWN_FACETS;
  }

  public QualifiedFacetId[] getKnownFacets() {
    return KNOWN_FACETS;
  }

  /**
   * The config goes through GmConfig.decode, so an empty or unreadable string yields a source
   * whose config is null instead of an exception here.
   */
  public GmContactSource createContactSource(final String sysId, final String name, final String encodedConfig) {
    return new GmContactSource(sysId, name, GmConfig.decode(encodedConfig));
  }
}
