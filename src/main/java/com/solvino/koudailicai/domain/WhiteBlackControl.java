/*
 * Carries two lists of domain strings, one white and one black, each paired with an int status,
 * plus an int noWhiteDomainReport value. It only stores and returns these values. The setters keep
 * the list references they are given, so a change made through a returned list shows up here too.
 * Both lists are null until they are set, and the three ints default to 0.
 */
package com.solvino.koudailicai.domain;

import java.util.List;

public class WhiteBlackControl {
    private List<String> blackDomain;
    private int blackStatus;
    private int noWhiteDomainReport;
    private List<String> whiteDomain;
    private int whiteStatus;

    public List<String> getBlackDomain() {
        return blackDomain;
    }

    public void setBlackDomain(List<String> blackDomain) {
        this.blackDomain = blackDomain;
    }

    public int getBlackStatus() {
        return blackStatus;
    }

    public void setBlackStatus(int blackStatus) {
        this.blackStatus = blackStatus;
    }

    public int getNoWhiteDomainReport() {
        return noWhiteDomainReport;
    }

    public void setNoWhiteDomainReport(int noWhiteDomainReport) {
        this.noWhiteDomainReport = noWhiteDomainReport;
    }

    public List<String> getWhiteDomain() {
        return whiteDomain;
    }

    public void setWhiteDomain(List<String> whiteDomain) {
        this.whiteDomain = whiteDomain;
    }

    public int getWhiteStatus() {
        return whiteStatus;
    }

    public void setWhiteStatus(int whiteStatus) {
        this.whiteStatus = whiteStatus;
    }
}
