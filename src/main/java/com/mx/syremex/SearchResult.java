/*
 * Empty base type for entries returned by SearchProvider.search. Providers may return subclasses
 * of it.
 */
package com.mx.syremex;

public class SearchResult
{

    public SearchResult()
    {
    }
}
