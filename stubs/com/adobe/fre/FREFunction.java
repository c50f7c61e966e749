// Stand-in for the Adobe AIR runtime's extension API, which no registry serves: only what this project calls.
package com.adobe.fre;

/** A function that ActionScript calls by name on an extension context. */
public interface FREFunction {
    FREObject call(FREContext context, FREObject[] args);
}
