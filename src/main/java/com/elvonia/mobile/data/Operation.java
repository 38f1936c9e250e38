package com.elvonia.mobile.data;

import java.util.List;

/**
 * Sub-category tabs: each url ends in "=<subCateId>".
 */
public class Operation {

	public List<OperationInfo> operationInfoList;
}
