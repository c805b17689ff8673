/*
 * Transport contract for the upload code: five invoke overloads, each taking one request type and
 * returning its matching result type, chosen at compile time by the argument's static type.
 * TransferManager supplies HttpTransferClient as the implementation.
 */
package com.yy.yycloud.bs2.transfer2;

import com.yy.yycloud.bs2.request.BucketRequest;
import com.yy.yycloud.bs2.request.NameValue;
import com.yy.yycloud.bs2.request.ObjectRequest;
import com.yy.yycloud.bs2.request.PartInfo;
import com.yy.yycloud.bs2.request.PartRequest;
import com.yy.yycloud.bs2.request.RangeRequest;
import com.yy.yycloud.bs2.request.ResultInfo;
import com.yy.yycloud.bs2.request.SizeInfo;
import com.yy.yycloud.bs2.request.StreamRequest;
import com.yy.yycloud.bs2.request.TokenInfo2;

interface ServiceApi {

    public ResultInfo invoke(ObjectRequest request);

    public PartInfo invoke(StreamRequest request);

    public NameValue invoke(RangeRequest request);

    public TokenInfo2 invoke(BucketRequest request);

    public SizeInfo invoke(PartRequest request);
}
