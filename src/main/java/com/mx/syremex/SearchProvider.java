/*
 * Contract for a search source: given a URI and query text, return a list of SearchResult or its
 * subtypes.
 */
package com.mx.syremex;

import java.util.List;

public interface SearchProvider
{

    public abstract List<? extends SearchResult> search(String uri, String query);
}
