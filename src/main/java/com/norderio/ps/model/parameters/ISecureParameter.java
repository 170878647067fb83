/*
 * The fields of a signed request that the signature editors, the approval view and the station read and write: who
 * signed (primary and second signer), why, for which point and action, and where the request stands in the two-signer
 * flow (pending, approved, processed). Every implementation is a BComponent (see BSecureParameter).
 */
package com.norderio.ps.model.parameters;

import javax.baja.naming.BOrd;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;

public interface ISecureParameter {
  String getUserName();
  void setUserName(String v);
  String getPointName();
  void setPointName(String v);
  String getReasonForChange();
  void setReasonForChange(String v);
  String getManager();
  void setManager(String v);
  boolean getIsValidUser();
  void setIsValidUser(boolean v);
  boolean getIsSecondaryRemote();
  void setIsSecondaryRemote(boolean v);
  boolean getIsSecondaryApproved();
  void setIsSecondaryApproved(boolean v);
  boolean getProcessSecondary();
  void setProcessSecondary(boolean v);
  String getActionName();
  void setActionName(String v);
  String getComponentHandle();
  void setComponentHandle(String v);
  BAbsTime getRequestTime();
  void setRequestTime(BAbsTime v);
  BOrd getPointOrd();
  void setPointOrd(BOrd v);
  boolean getIsProxyCall();
  void setIsProxyCall(boolean v);
  boolean getIsPending();
  void setIsPending(boolean v);
  String getRejectedComments();
  void setRejectedComments(String v);
  BFacets getSecureSlotFacets();
  void setSecureSlotFacets(BFacets v);
  String getPrimaryComments();
  void setPrimaryComments(String v);
  String getSecondaryComments();
  void setSecondaryComments(String v);
  boolean getConnected();
  void setConnected(boolean v);
  BUsernameAndPassword getPrimaryCredentials();
  void setPrimaryCredentials(BUsernameAndPassword v);
  BUsernameAndPassword getSecondaryCredentials();
  void setSecondaryCredentials(BUsernameAndPassword v);
}
