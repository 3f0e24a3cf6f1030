/*
 * Robolectric runs both tests; each builds a new FyService and parses a literal reply string, and
 * the second argument names the JSON key whose value becomes the data.
 */
package com.galdalor.ehealth.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdalor.ehealth.module.FyModel;
import com.galdalor.ehealth.module.ResultModel;

/** 服务返回报文的解析：ret、msg、token 与列表进入 ResultModel，空报文为 ret "0"。 */
@RunWith(RobolectricTestRunner.class)
public class BaseServiceTest {

	@Test
	@SuppressWarnings("unchecked")
	public void replyReachesResultModel() {
		FyService service = new FyService();
		// The key "list" picks the array, whose two elements become FyModel items in order, so
		// index 1 is the second fee.
		ResultModel<List<FyModel>> r = service.getResultList(
				"{\"ret\":\"1\",\"msg\":\"ok\",\"token\":\"t9\",\"list\":[{\"fymc\":\"挂号费\",\"fydj\":\"5\"},{\"fymc\":\"诊查费\",\"fydj\":\"10\"}]}", "list");
		assertEquals("1", r.getRet());
		assertEquals("ok", r.getMsg());
		assertEquals("t9", r.getToken());
		assertEquals(2, r.getData().size());
		assertEquals("诊查费", r.getData().get(1).getFymc());

		// This reply has no "list" key, so data stays null while ret still comes through.
		ResultModel<List<FyModel>> noList = service.getResultList("{\"ret\":\"-1\",\"msg\":\"登录超时\"}", "list");
		assertEquals("-1", noList.getRet());
		assertNull(noList.getData());
	}

	@Test
	public void blankReplyGivesRetZero() {
		ResultModel<String> r = new FyService().getStringResult("", "msgcode");
		assertEquals("0", r.getRet());
		// With "msgcode" as the key, its string value becomes the data itself.
		ResultModel<String> code = new FyService().getStringResult("{\"ret\":\"1\",\"msgcode\":\"4821\"}", "msgcode");
		assertEquals("4821", code.getData());
	}
}
