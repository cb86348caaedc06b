/*
 * Plain holder of four long version numbers and three strings, filled by its constructors.
 */
package com.arcsoft.imageframeworkv20.plugin;

public class ATI_Version {
    public long mlCodebase;
    public long mlMajor;
    public long mlMinor;
    public long mlBuild;
    public String mbyArrVersion;
    public String mbyArrBuildDate;
    public String mbyArrCopyRight;
    
    /**
     * This package-private form sets only the four numbers, so the three strings stay null.
     */
    ATI_Version(long mlCodebase, long mlMajor, long mlMinor, long mlBuild){
        this.mlCodebase = mlCodebase;
        this.mlMajor = mlMajor;
        this.mlMinor = mlMinor;
        this.mlBuild = mlBuild;
    }

    public ATI_Version(long mlCodebase, long mlMajor, long mlMinor,
           long mlBuild, String mbyArrVersion,
           String mbyArrBuildDate,String mbyArrCopyRight){
        this.mlCodebase = mlCodebase;
        this.mlMajor = mlMajor;
        this.mlMinor = mlMinor;
        this.mlBuild = mlBuild;
        this.mbyArrVersion = mbyArrVersion;
        this.mbyArrBuildDate = mbyArrBuildDate;
        this.mbyArrCopyRight = mbyArrCopyRight;
    }
    
}
