// Stand-in for the Adobe AIR runtime's extension API, which no registry serves: only what this project calls.
package com.adobe.fre;

/** The initializer that the runtime loads for each extension. */
public interface FREExtension {
    void initialize();

    FREContext createContext(String contextType);

    void dispose();
}
