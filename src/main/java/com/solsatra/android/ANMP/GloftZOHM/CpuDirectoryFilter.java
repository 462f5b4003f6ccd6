/*
 * Matches the whole name, so cpufreq and cpuidle are left out while cpu12 is accepted.
 */
package com.solsatra.android.ANMP.GloftZOHM;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the cpu0 .. cpuN folders of /sys/devices/system/cpu.
 */
final class CpuDirectoryFilter implements FileFilter
{
	@Override
	public boolean accept(File file)
	{
		return file.getName().matches("cpu[0-9]+");
	}
}
