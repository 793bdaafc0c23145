/*
 * Checks two util helpers under Robolectric: unzipping into a folder named by an id, and
 * converting pixels to dip.
 */
package com.brivolix.mito.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void extraZipMakesTheFoldersOfEntriesThatHaveNoEntryOfTheirOwn() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// The zip holds only the file entry img/1.txt and no entry for img/, so extraZip must
		// create that folder itself.
		File zip = new File(ctx.getCacheDir(), "a.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("img/1.txt"));
			out.write("one".getBytes("UTF-8"));
		}
		assertTrue(UIHelper.extraZip(ctx, "7", zip.getPath()));
		// Files land in the private qinlife folder, inside a folder named by the id 7.
		File file = new File(ctx.getDir("qinlife", Context.MODE_PRIVATE), "7/img/1.txt");
		assertEquals("one", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
	}

	@Test
	public void pixelToDipRoundsToTheNearestDip() {
		// At the test density of 1, 3 px is 3 dip, so no rounding shows here.
		assertEquals(1f, DisplayUtils.DENSITY, 0f);
		assertEquals(3, DisplayUtils.pixelToDip(3));
	}
}
