/*
 * Process-wide registry that maps names to SearchProvider instances. search forwards to the
 * provider last chosen with setCurrentProvider, and returns null until a registered name has been
 * chosen.
 */
package com.mx.syremex;

import java.util.HashMap;
import java.util.List;

public final class SearchProviderRegistry
{

    private SearchProviderRegistry()
    {
        currentProvider = null;
        providers = new HashMap<String, SearchProvider>();
    }

    public static synchronized SearchProviderRegistry getInstance()
    {
        if(instance == null)
            instance = new SearchProviderRegistry();
        return instance;
    }

    public final List<? extends SearchResult> search(String uri, String query)
    {
        if(currentProvider != null)
            return currentProvider.search(uri, query);
        else
            return null;
    }

    public final void setCurrentProvider(String name)
    {
        // An unregistered name sets the current provider to null, after which search returns null.
        currentProvider = providers.get(name);
    }

    public final void registerProvider(String name, SearchProvider searchprovider)
    {
        // The first registration of a name wins, and later ones for the same name are ignored.
        if(!providers.containsKey(name))
            providers.put(name, searchprovider);
    }

    private static SearchProviderRegistry instance;
    private SearchProvider currentProvider;
    private HashMap<String, SearchProvider> providers;
}
