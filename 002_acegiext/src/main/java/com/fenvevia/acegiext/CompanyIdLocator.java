package com.fenvevia.acegiext;

/**
 * This interface defines the companyId extractor policy.
 * 
 * 
 */
public interface CompanyIdLocator {

    /**
     * This method will be called to extract the companyId from the specified
     * <code>domain</code>. The extracted companyId will be used for
     * further operations on the server-side. If <code>domain</code> has
     * not the <code>companyId</code> property or can not extract a
     * companyId from it as the policy specified, this method should return
     * <code>null</code> and let the caller determine what to do.
     * 
     * @param domain the domain object to be extracted.
     * @return the companyId if success; <code>null</code> if fall.
     * @throws IllegalArgumentException if <code>domain</code> is
     *                 <code>null</code>.
     */
    String locate(Object domain);
}
