/*
 * Defines the JSON messages exchanged with the HTTP DNS server. A request serialises a sequence id
 * and a list of names. A response holds the caller's IP and ISP plus, for each domain, a status
 * and a map from record-type key to a list of records with rtype, data, ttl and weight. Parsing
 * nests downward: YyDnsResponse calls DnsHostResult, which calls DnsRecordList, which calls
 * DnsRecord.
 */
package com.sdk.smartdns.resolver;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YyDnsMessages {
	public static class DnsRecord {
		public int rtype=0;
		public String data=null;
		public long ttl = 0;
		public int weight=0;
		
		
		public void parse(JSONObject jsonObj) throws JSONException {
			// Every key is required; a missing or mistyped one throws a JSONException that reaches
			// YyDnsResponse.parse.
			rtype = jsonObj.getInt("rtype");
			data = jsonObj.getString("data");
			ttl = jsonObj.getLong("ttl");
			weight = jsonObj.getInt("weight");
		}
	}
	
	
	
	public static class DnsRecordList {
		public ArrayList<DnsRecord> records = new ArrayList<DnsRecord>();

		
		public void parse(JSONArray jsonArry) throws JSONException {
			for(int i = 0; i < jsonArry.length(); ++i) {
				JSONObject jsonObj = jsonArry.getJSONObject(i);
				DnsRecord record = new DnsRecord();
				record.parse(jsonObj);
				records.add(record);
			}
		}
	}
	
	public static class DnsHostResult {
		public int status=0;
		
		// rtype2RecordList
		public HashMap<String, DnsRecordList> recordsByType = new HashMap<String, YyDnsMessages.DnsRecordList>();
		
		
		public void parse(JSONObject jsonObj) throws JSONException {
			status = jsonObj.getInt("status");
			JSONObject dataObj = jsonObj.getJSONObject("data");
				
			for(Iterator<?> it = dataObj.keys(); it.hasNext(); ) {
				String key = (String)it.next();
				JSONArray listObj = dataObj.getJSONArray(key);
				DnsRecordList recordList = new DnsRecordList();
				recordList.parse(listObj);

				// Keys are taken as given, and each value must be an array or the whole parse
				// fails.
				recordsByType.put(key, recordList);
			}
		}
	}
	
	public static class YyDnsRequest {
		public long seqId;
		public ArrayList<String> dnsNames = new ArrayList<String>();
		
		public YyDnsRequest(long seqId, ArrayList<String> hosts) {
			this.seqId = seqId;
			// Keeps the caller's list in place of the default empty one.
			this.dnsNames = hosts;
		}
		
		public byte[] toBytes() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("seq_id", seqId);
				// An empty name list leaves out dns_name entirely instead of sending an empty
				// array.
				if ( dnsNames.size() > 0 ) {
					JSONArray dnsNameArr = new JSONArray();
					for (String dnsName : dnsNames) {
						dnsNameArr.put(dnsName);
					}
					
					jsonObj.put("dns_name", dnsNameArr);
				}
				return jsonObj.toString().getBytes();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			return null;
		}
		
	}
	
	
	public static class YyDnsResponse {
		public long seqId = -1;
		public int status;
		public String userIp = null;
		public String userIsp = null;
		// 域名 -> 解析结果
		public HashMap<String, DnsHostResult> resultSet = new HashMap<String, DnsHostResult>();
		
		/**
		 * Returns false on any exception. Fields read before the failure stay set and resultSet
		 * may be partly filled, so a false return can leave a partial object.
		 */
		public boolean parse(String jsonStr) {
			boolean ok =  true;
			try {
				JSONObject jsonObj = new JSONObject (jsonStr);
				this.seqId = jsonObj.getLong("seq_id");
				this.status = jsonObj.getInt("status");
				this.userIp = jsonObj.getString("user_ip");
				this.userIsp = jsonObj.getString("user_isp");
				JSONObject dataObj = jsonObj.getJSONObject("result_set");
				
				for (Iterator<?> it = dataObj.keys(); it.hasNext(); ) {
					String domainName = (String)it.next();
					JSONObject domainObj = dataObj.getJSONObject(domainName);
					DnsHostResult dnsHostResult = new DnsHostResult();
					dnsHostResult.parse(domainObj);
					resultSet.put(domainName, dnsHostResult);
				}
				
			} catch (JSONException e) {
				Log.i("bradaza", "YYDnsResponse parse error!!, json exception=" + e.toString());
				e.printStackTrace();
				ok = false;
			} catch (Exception e) {
				Log.i("bradaza", "YYDnsResponse parse error!!, exception=" + e.toString());
				e.printStackTrace();
				
				ok = false;
			}
			
			return ok;
		}
	}
	
	
}
