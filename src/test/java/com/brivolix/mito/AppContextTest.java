package com.brivolix.mito;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brivolix.mito.bean.UserInfo;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

public class AppContextTest extends AppTestBase {

	private final AppContext app = AppContext.getInstance();

	@Test
	public void saveObjectThenReadObjectGivesItBack() {
		assertNull(app.readObject("user"));
		UserInfo user = new UserInfo();
		user.setUid("7");
		user.setNickname("ann");
		assertTrue(app.saveObject(user, "user"));
		UserInfo read = (UserInfo) app.readObject("user");
		assertEquals("7", read.getUid());
		assertEquals("ann", read.getNickname());
	}

	@Test
	public void readObjectDropsACacheOlderThanTheGivenAge() {
		app.saveObject("cached", "c");
		File file = app.getFileStreamPath("c");
		file.setLastModified(System.currentTimeMillis() - 90000);
		assertEquals("cached", app.readObject("c"));
		assertEquals("cached", app.readObject("c", 120000));
		assertNull(app.readObject("c", 60000));
		assertFalse(file.exists());
	}

	@Test
	public void readObjectDeletesACacheOfAnIncompatibleClass() throws Exception {
		app.saveObject(new UserInfo(), "user");
		File file = app.getFileStreamPath("user");
		byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
		String name = UserInfo.class.getName();
		int at = new String(bytes, "ISO-8859-1").indexOf(name) + name.length();
		bytes[at + 7] ^= 1;
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
		assertNull(app.readObject("user"));
		assertFalse(file.exists());
	}
}
