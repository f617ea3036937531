package com.dordefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.dordefen.entity.SearchInfoEntity;
import com.dordefen.entity.UserEntity;
import com.dordefen.sortlistview.PinyinComparator;
import com.dordefen.sortlistview.SortModel;
import com.dordefen.task.AddFriendTask2;
import com.dordefen.task.LoadInfoTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import server.Friends;
import server.User;

/**
 * The clients area's parts that are in the build while ClientsFragment waits for MainActivity
 * (they need each other): sorting, finding a user by phone, adding a friend.
 */
public class ClientsTest extends ServerTest {

	@Test
	public void peopleSortByLetterThenPinyinWithOthersLast() {
		List<SortModel> list = new ArrayList<SortModel>();
		String[][] people = { { "赵四", "Z" }, { "9号", "#" }, { "张三", "Z" }, { "Bob", "B" }, { "李四", "L" } };
		for (String[] p : people) {
			SortModel sm = new SortModel();
			sm.setUsername(p[0]);
			sm.setSortLetters(p[1]);
			list.add(sm);
		}
		Collections.sort(list, new PinyinComparator());
		List<String> names = new ArrayList<String>();
		for (SortModel sm : list)
			names.add(sm.getUsername());
		assertEquals(List.of("Bob", "李四", "张三", "赵四", "9号"), names);
	}

	@Test
	public void findAUserByPhoneOrNot() {
		UserEntity other = login();
		User.byPhone(other.getPhone()).client_name = "张三";
		new LoadInfoTask(app, handler, newPhone()).execute();
		Message msg = next();
		assertEquals(0, msg.what);
		assertNull(msg.obj);

		new LoadInfoTask(app, handler, other.getPhone()).execute();
		SearchInfoEntity found = (SearchInfoEntity) next().obj;
		assertEquals(other.getId(), found.getId());
		assertEquals("张三", found.getClient_name());
		assertEquals("null", found.getEmail());
		assertNotNull(found.getTouxiang());
	}

	@Test
	public void addAFriendOnceBothWaysWithPermission3() {
		UserEntity other = login(), me = login();
		new AddFriendTask2(app, handler, handler, me.getId(), other.getId()).execute();
		assertEquals(1, next().what);
		assertEquals(1, next().what);
		assertEquals("3", Friends.vip(me.getId(), other.getId()));
		assertEquals("3", Friends.vip(other.getId(), me.getId()));
		new AddFriendTask2(app, handler, handler, other.getId(), me.getId()).execute();
		assertEquals(3, next().what);
		assertEquals(3, next().what);
		new AddFriendTask2(app, handler, handler, me.getId(), "nobody").execute();
		assertEquals(2, next().what);
	}
}
