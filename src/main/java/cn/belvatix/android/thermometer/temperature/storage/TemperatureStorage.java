/*
 * Stores temperature records in the local database and rebuilds raw sample data that a device
 * sends in numbered packages. analyzeOriginalData fills a shared byte buffer over several calls: a
 * sequence-0 header resets it, later packages append to it, and the last package copies the bytes
 * onto the member's newest record. getOriginalData and isReceiveSampleFinish read that same state.
 * Device readings, manual entries and server lists become TemperatureModel rows, which stay marked
 * not uploaded until updateTemperatureFlag sets the flag.
 */
package cn.belvatix.android.thermometer.temperature.storage;

import android.content.Context;

import cn.belvatix.android.thermometer.ble.BelvatixBLE;
import cn.belvatix.be.model.AppFlag;
import cn.belvatix.be.model.Temperature;

import com.activeandroid.ActiveAndroid;
import com.basic.util.ByteUtil;
import com.basic.util.CommonUtil;
import com.basic.util.TimeUtil;
import com.orhanobut.logger.Logger;

import java.util.Arrays;
import java.util.List;

public class TemperatureStorage {

	/**
	 * Buffer for one sample transfer, fixed at 1024 bytes; each header package replaces it, and a
	 * package that would overflow it is rejected.
	 */
	private byte[] sampleData = new byte[1024];
	/**
	 * Package count and sample interval in seconds, both taken from the last header; sampleIndex
	 * counts the payload bytes appended since then.
	 */
	private int packageNum;
	private int sampleIndex;
	private int sampleInterval;
	/**
	 * Byte 0 is the sequence number; byte 1 is the package count in a header and the payload
	 * length otherwise. Bytes are signed, so values from 0x80 up read as negative. A header must
	 * come first, because data packages append at the current sampleIndex.
	 */
	public void analyzeOriginalData(int familyMemberId, byte[] data) {

		if (data == null || data.length < 2) {
			Logger.e("ble receive sample data package too short");
			return;
		}

		int sequence = data[0];

		Logger.d("ble receive sample data package sequence = " + sequence
				+ ", package data length = " + data[1]
				+ ", receive data length = " + sampleIndex + ", original data = " + Arrays.toString(data));

		if (sequence == 0) {

			if (data.length < 3) {
				Logger.e("ble receive sample data header package too short");
				return;
			}

			// Clearing the flag and the buffer keeps bytes from an earlier transfer out of this
			// one.
			receiveSampleFinish = false;
			packageNum = data[1];
			sampleInterval = data[2];
			sampleIndex = 0;
			sampleData = new byte[1024];
			Logger.i("ble receive sample data packageNum : " + packageNum + ", sampleInterval : " + sampleInterval);

		} else {

			int len = data[1];
			// Rejects a negative length, a length longer than the bytes after the two-byte prefix,
			// or one that would pass the buffer end. For example, {1, 3, a, b, c} appends a, b, c,
			// while {1, 5, a, b} is dropped.
			if (len < 0 || len > data.length - 2 || len > sampleData.length - sampleIndex) {
				Logger.e("ble receive sample data package length invalid : " + len);
				return;
			}
			System.arraycopy(data, 2, sampleData, sampleIndex, len);
			sampleIndex += len;

			// A header that announces 4 packages is followed by sequences 1, 2 and 3, so the
			// transfer ends at 3.
			if (sequence == packageNum - 1) {

				receiveSampleFinish = true;

				// When the member has no stored record, the bytes remain only in the buffer, which
				// getOriginalData can still read.
				TemperatureModel bbt = TemperatureModelDao.getLast(familyMemberId);
				if (bbt != null) {

					// Only the filled part of the buffer is kept. The interval is stored in
					// milliseconds, so 2 becomes 2000, and the record is marked not uploaded
					// again.
					byte[] originalResult = new byte[sampleIndex];
					System.arraycopy(sampleData, 0, originalResult, 0, sampleIndex);

					bbt.setOriginalResult(originalResult);
					bbt.setSampleIntervalMs(sampleInterval * 1000);
					bbt.setUpload(false);
					bbt.save();

					Logger.i("ble receive last bbt : " + bbt.toString());

				}

			}

		}

	}
	
	/**
	 * True once the last package arrives; the next header clears it again.
	 */
	private boolean receiveSampleFinish = false;
	public boolean isReceiveSampleFinish() {
		return receiveSampleFinish;
	}

	/**
	 * Trims the buffer to sampleIndex and converts it to shorts with CommonUtil, even if the
	 * transfer has not finished.
	 */
	public short[] getOriginalData() {

		byte[] originalResult = new byte[sampleIndex];
		System.arraycopy(sampleData, 0, originalResult, 0, sampleIndex);

		Logger.d("ble receive sample num = " + sampleIndex + ";sampleData = " + Arrays.toString(sampleData));
		return CommonUtil.convertByteArray2ShortArray(originalResult);

	}

	/**
	 * Creates or updates the row keyed by member and measurement timestamp. When calculateFlag is
	 * true the reading goes into the accurate result; otherwise it goes into the real result, and
	 * the other field is left untouched.
	 */
	public TemperatureModel saveTemperatureFromDevice(int userId, int familyMemberId,
			int temperature, int measureTimestamp, boolean calculateFlag, AppFlag appFlag) {

		TemperatureModel temperatureModel = TemperatureModelDao.get(familyMemberId, measureTimestamp);

		if (temperatureModel != null) {

			Logger.i("ble " + TimeUtil.getTimeInMillisShow(TimeUtil.getTimeInMillis(measureTimestamp)) + " already exist");

			if (calculateFlag) {
				temperatureModel.setAccurateResult(temperature);
			} else {
				temperatureModel.setRealResult(temperature);
			}

			temperatureModel.setAppFlag(appFlag.getValue());
			temperatureModel.setUpload(false);
			temperatureModel.save();

		} else {

			temperatureModel = new TemperatureModel(userId, familyMemberId, measureTimestamp, 0, 0);

			if (calculateFlag) {
				temperatureModel.setAccurateResult(temperature);
			} else {
				temperatureModel.setRealResult(temperature);
			}

			// A reading timed at or before the current connection time was taken offline, so it
			// gets the connection time as its creation time. Later readings get the current time.
			if (temperatureModel.getTimestamp() <= BelvatixBLE.getInstance().getConnectTime()) {
				temperatureModel.setOffline(true);
				temperatureModel.setCreateTime(BelvatixBLE.getInstance().getConnectTime());
			} else {
				temperatureModel.setCreateTime(TimeUtil.getTimestamp(System.currentTimeMillis()));
			}

			temperatureModel.setAppFlag(appFlag.getValue());

			temperatureModel.save();

		}
		
		return temperatureModel;

	}

	/**
	 * Results and the sample interval are narrowed to short, so values outside -32768..32767 wrap.
	 * The id is set only when the local row holds a positive server id.
	 */
	public Temperature createServerTemperature(TemperatureModel bbt) {

		Temperature temperature = new Temperature();

		temperature.setAccurateResult((short) bbt.getAccurateResult());
		temperature.setRealResult((short) bbt.getRealResult());
		temperature.setEstimatedResult((short) bbt.getEstimatedResult());
		temperature.setRapidEstimatedResult((short) bbt
				.getRapidEstimatedResult());
		temperature.setTimestamp(bbt.getTimestamp());
		temperature.setCreateTime(bbt.getCreateTime());
		temperature.setSpecialDayStatus((short) bbt.getSpecialDayStatus());
		temperature.setFlag(bbt.getFlag());

		if (bbt.getTemperatureId() > 0) {
			temperature.setId(bbt.getTemperatureId());
		}

		temperature.setOriginalResult(ByteUtil.toShorts(bbt.getOriginalResult()));
		temperature.setSampleIntervalMs((short) bbt.getSampleIntervalMs());
		temperature.setTimeZone(bbt.getTimeZone());

		temperature.setFamilyMemberId(bbt.getFamilyMemberId());
		
		temperature.setUserId(bbt.getUserId());
		temperature.setAppFlag(bbt.getAppFlag());

		return temperature;

	}
	

	/**
	 * Builds a row from a server Temperature and marks it uploaded; the server id is kept only
	 * when positive.
	 */
	private TemperatureModel createTemperatureModel(
			Temperature temperature) {
		TemperatureModel temperatureModel = new TemperatureModel();
		temperatureModel.setAccurateResult(temperature.getAccurateResult());
		temperatureModel.setRealResult(temperature.getRealResult());
		temperatureModel.setEstimatedResult(temperature.getEstimatedResult());
		temperatureModel.setRapidEstimatedResult(temperature
				.getRapidEstimatedResult());
		temperatureModel.setTimestamp(temperature.getTimestamp());
		temperatureModel.setCreateTime(temperature.getCreateTime());
		temperatureModel
				.setSpecialDayStatus(temperature.getSpecialDayStatus());
		temperatureModel.setFlag(temperature.getFlag());

		if (temperature.getId() > 0) {
			temperatureModel.setTemperatureId(temperature.getId());
		}

		temperatureModel.setSampleIntervalMs(temperature.getSampleIntervalMs());
		temperatureModel.setTimeZone(temperature.getTimeZone());

		temperatureModel.setFamilyMemberId(temperature.getFamilyMemberId());
		temperatureModel.setUserId(temperature.getUserId());
		temperatureModel.setUpload(true);
		temperatureModel.setAppFlag(temperature.getAppFlag());
		return temperatureModel;
	}

	public void updateTemperatureFlag(TemperatureModel temperatureModel){
		
		temperatureModel.setUpload(true);
		temperatureModel.save();
		
	}
	
	/**
	 * Replaces all local rows with the server list in one transaction. If anything throws before
	 * setTransactionSuccessful, endTransaction rolls back and the deleteAll is undone as well. A
	 * save that returns -1 is only logged, and the commit still happens.
	 */
	public void saveTemperaturesFromServer(List<Temperature> list){

		ActiveAndroid.beginTransaction();
		try {
			TemperatureModelDao.deleteAll();
			for (Temperature temperature : list) {

				TemperatureModel temperatureModel = createTemperatureModel(temperature);

				Long result = temperatureModel.save();

				if (result == -1) {
					Logger.e("error save temperature from server");
				}

			}
			ActiveAndroid.setTransactionSuccessful();
		}

		finally {
			ActiveAndroid.endTransaction();
		}
		
	}
	
	public TemperatureModel getNeedUploadData(){
		return TemperatureModelDao.getNeedUploadData();
	}
	
	public TemperatureModel getTodayLastTemperatureModel(int familyMemberId){
		
		return TemperatureModelDao.getTodayLastTemperatureModel(familyMemberId);
		
	}
	
	public List<TemperatureModel> findNormalFromLocal(int beginDate, int endDate, int familyMemberId){
		
		return TemperatureModelDao.findNormal(beginDate, endDate, familyMemberId);
		
	}
	
	/**
	 * Looks up an existing row by member and calculated timestamp. A new entry is saved as given,
	 * with its creation time set to now when it is 0 or less. For an existing row, only the real
	 * result is copied over; its flag is cleared, and it is marked manual and not uploaded.
	 */
	public void saveManualInput(TemperatureModel temperature){
		
		TemperatureModel existingBBT = TemperatureModelDao.getByCalTime(
				temperature.getFamilyMemberId(), temperature.getCalTimeStamp());
		
		if (existingBBT == null) {

			if (temperature.getCreateTime() <= 0) {

				temperature.setCreateTime(TimeUtil
						.getTimestamp(System
								.currentTimeMillis()));
			}
			temperature.save();
		}
		
		else{
			existingBBT.setRealResult(temperature.getRealResult());
			existingBBT.clearFlag();
			existingBBT.setManualInput(true);
			existingBBT.setUpload(false);

			existingBBT.save();					
		}
		
	}
	
	public void updateFamilyId(TemperatureModel temperatureModel){
		
		temperatureModel.save();
		
	}
	
	public void updateTemperature(TemperatureModel temperature){
		
		temperature.save();
		
	}
	
	/**
	 * Uses the same one-transaction rollback rule as saveTemperaturesFromServer; failed saves are
	 * only logged.
	 */
	public void updateTemperatures(List<TemperatureModel> list){
				
		ActiveAndroid.beginTransaction();
		try{
			for(TemperatureModel bbt : list){

				Long result = bbt.save();

				if (result == -1) {
					Logger.i("error save temperature");
				}

			}
			ActiveAndroid.setTransactionSuccessful();
		}
		
		finally {
			ActiveAndroid.endTransaction();
		}		
		
	}
	
	public TemperatureModel getTemperature(int familyMemberId, int calTimeStamp){
		
		return TemperatureModelDao.get(familyMemberId, calTimeStamp);
		
	}
	
	public List<TemperatureModel> findNeedUploadData(){
		
		return TemperatureModelDao.findNeedUploadData();
		
	}
	
	public List<TemperatureModel> findAllData(int userId){
		
		return TemperatureModelDao.findAllData(userId);
		
	}
	
	public int getUnUploadedDays(int familyMemberId){
		
		return TemperatureModelDao.getUnUploadedDays(familyMemberId);
	}

	public List<TemperatureModel> getCustomList(String where, String orderBy) {

		return TemperatureModelDao.getCustomList(where, orderBy);

	}
	
	public TemperatureModel getCustom(String where, String orderBy) {

		return TemperatureModelDao.getCustom(where, orderBy);

	}
	

	public void deleteCustom(String whereCondition) {
		TemperatureModelDao.deleteCustom(whereCondition);
	}
	
	public static interface Callback {
		public void doCallback(Context context, int bbtId);
	}

}
