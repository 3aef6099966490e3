package com.mx.syremex;

import java.util.List;

public interface SearchProvider
{

    public abstract List<? extends SearchResult> search(String s, String s1);
}
