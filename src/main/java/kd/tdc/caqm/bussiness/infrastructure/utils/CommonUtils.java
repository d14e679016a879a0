/*
 * Provides form and calculation helpers for views: refilling or clearing an entry grid, setting
 * label text, joining a name with its number, computing pass rates as percentage strings, getting
 * the first instant of the current year, and parsing string arrays into Long arrays. The entry
 * helpers cast the view's model to AbstractFormDataModel and always finish with updateView, so the
 * client shows the changed entry.
 */
package kd.tdc.caqm.bussiness.infrastructure.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Label;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.caqm.common.enums.appeal.AppealExamResultEnum;
import kd.tdc.caqm.common.enums.certificate.ExamineResultEnum;

/**
 * Description：公共工具类
 **/
public class CommonUtils {

	public static void setDataForEntry(IFormView view, String entryName, String[] fields,
									   List<Map<String, Object>> mapList) {
		//清空该分录
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		model.deleteEntryData(entryName);
		model.beginInit();
		// Each map becomes one row whose values follow the order of fields, and a key missing from
		// a map gives null in that column. The old rows are deleted first, and the new rows are
		// created in one batch between beginInit and endInit.
		TableValueSetter vs = new TableValueSetter(fields);
		mapList.stream().forEach(stringObjectMap -> vs.addRow(Stream
			.of(fields).map(field -> stringObjectMap.get(field))
			.collect(Collectors.toList()).toArray()));
		model.batchCreateNewEntryRow(entryName, vs);
		model.endInit();
		view.updateView(entryName);
	}


	public static void deleteEntity(IFormView view, String entryName) {
		//清空该分录
		AbstractFormDataModel model = (AbstractFormDataModel) view.getModel();
		model.deleteEntryData(entryName);
		view.updateView(entryName);
	}


	public static String constructName(String name, String number) {
		// Null or empty parts become "", so the result never contains "null"; when both are empty
		// the result is a single space.
		if (HRStringUtils.isEmpty(name)) {
			name = "";
		}
		if (HRStringUtils.isEmpty(number)) {
			number = "";
		}
		return name + " " + number;
	}


	//计算复审合格率
	public static String caculateAppealRadio(List<DynamicObject> examineArrays) {
		long pass = examineArrays.stream()
			.filter((DynamicObject examine) -> AppealExamResultEnum.PASS.getNumber().equals(examine.getString("appealexamresult")))
			.count();
		// Example: 2 passes out of 3 divides to 0.667 (three places, HALF_UP), times 100 is
		// 66.700, and setScale(1) gives 66.7, so the result is "66.7%". An empty list returns "0%"
		// instead of dividing by zero.
		BigDecimal passCount = new BigDecimal(pass);
		BigDecimal passRate = examineArrays.size() == 0 ? new BigDecimal(0) : passCount.divide(new BigDecimal(examineArrays.size()), 3, RoundingMode.HALF_UP)
			.multiply(new BigDecimal(100))
			.setScale(1);
		return passRate.toString() + "%";
	}

	//计算测评合格率
	public static String caculateRadio(List<DynamicObject> examineArrays) {
		// Uses the same calculation as caculateAppealRadio, but counts rows whose examineresult
		// equals the ExamineResultEnum pass number.
		long pass = examineArrays.stream()
			.filter((DynamicObject examine) -> ExamineResultEnum.PASS.getNumber().equals(examine.getString("examineresult")))
			.count();
		BigDecimal passCount = new BigDecimal(pass);
		BigDecimal passRate = examineArrays.size() == 0 ? new BigDecimal(0) : passCount.divide(new BigDecimal(examineArrays.size()), 3, RoundingMode.HALF_UP)
			.multiply(new BigDecimal(100))
			.setScale(1);
		return passRate.toString() + "%";
	}


	public static Date getFristDayOfCurrYear() {
		Calendar currCal = Calendar.getInstance();
		int currentYear = currCal.get(Calendar.YEAR);
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes every field, so after only the year is set the result is January 1 at
		// 00:00:00.000 of the current year in the default time zone.
		calendar.clear();
		calendar.set(Calendar.YEAR, currentYear);
		return calendar.getTime();

	}

	public static Long[] StringToLong(String[] str) {
		Long[] arr = new Long[str.length];
		for (int i = 0; i < str.length; i++) {
			// A null or non-numeric element makes Long.parseLong throw NumberFormatException, and
			// no partial array is returned.
			arr[i] = Long.parseLong(str[i]);
		}
		return arr;
	}


	public static void setLableVal(IFormView view, String label, String val) {
		Label control = view.getControl(label);
		if (HRObjectUtils.isEmpty(control)) {
			return;
		}
		// An empty value hides the label instead of clearing its text, and a missing control is
		// ignored.
		if (HRStringUtils.isNotEmpty(val)) {
			control.setText(val);
		} else {
			view.setVisible(Boolean.FALSE, label);
		}
	}

	public static void setLableVal(String label, String val, IFormView view) {
		Label control = view.getControl(label);
		// Unlike the other overload, this one does not check the control for null, and it leaves
		// the label unchanged and visible when val is empty.
		if (HRStringUtils.isNotEmpty(val)) {
			control.setText(val);
		}
	}

	//根据flag分割字符串
	public static String getLastChainNode(String actvChain ,String flag){
		// When flag is absent, lastIndexOf returns -1 and the whole string is returned; with flag
		// "#" and input "B#x" the result is "x".
		int index = actvChain.lastIndexOf(flag);
		return actvChain.substring(index+1);
	};
}
