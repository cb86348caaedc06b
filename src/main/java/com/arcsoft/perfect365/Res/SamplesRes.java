/*
 * Holds the reply's result code, config version and samples behind getters only; each stays unset
 * until filled.
 */
package com.arcsoft.perfect365.Res;

import java.util.List;

/**
 * The server's sample list reply.
 */
public class SamplesRes {
	private int rc;
	private String ConfigVersion;
	private List<SampleInfo> Samples;

	public int getRC() { return rc; }
	public String getConfigVersion() { return ConfigVersion; }
	public List<SampleInfo> getSamples() { return Samples; }
}
