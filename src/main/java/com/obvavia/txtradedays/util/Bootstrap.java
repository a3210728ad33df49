package com.obvavia.txtradedays.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import android.content.Context;
import android.content.res.AssetManager;

/**
 * First-run setup: the skin images bundled in assets/skins/default/ are copied into the current
 * skin's folder, <files>/skins/<skin>/, where FileUtils and the skin path formats read them.
 */
public class Bootstrap
{
	private static final String logTag = Logger.getLogTag(Bootstrap.class);
	private static final String BUNDLED_SKIN = "skins/default";

	/** Copies each bundled skin file that the current skin's folder does not hold yet. */
	public static void prepare(Context context, Preferences preferences) throws IOException
	{
		File skinDir = FileUtils.getSkinDirectory(context);
		skinDir.mkdirs();
		AssetManager assets = context.getAssets();
		for (String name : assets.list(BUNDLED_SKIN))
		{
			File target = new File(skinDir, name);
			if (target.exists())
				continue;
			InputStream in = assets.open(BUNDLED_SKIN + "/" + name);
			OutputStream out = new FileOutputStream(target);
			try
			{
				DisplayUtils.copyStream(in, out);
			}
			finally
			{
				out.close();
				in.close();
			}
		}
	}

	public static void start(Preferences preferences)
	{
		Logger.debug(logTag, "start");
	}
}
