package com.syronix.keyscorelib.util;

/**
 * 关键点检测信息类
 *
 */

 public class KeyWordInfo {
	 /** 综合信息 */
	 public int totalScore = -1;
	 /** 综合信息对应的等级 */
	 public int mark = -1;
	 
	 /** 质心信息 */
	 public int centerInfo = -1;
	 /** 质心对应的等级 */
	 public int centerMark = -1;
 
	 /** 面积占比信息 */
	 public int rateInfo = -1;
	 /** 面积占比对应的等级 */
	 public int rateMark = -1;
 
	 /** 面积信息 */
	 public int areaInfo = -1;
	 /** 面积对应的等级 */
	 public int areaMark = -1;
 
	 /** 边角信息 */
	 public int posInfo = -1;
	 /** 角点对应的等级 */
	 public int posMark = -1;
 
	 /** 垂线信息 */
	 public int conFInfo = -1;
	 /** 垂线对应的等级 */
	 public int conFMark = -1;
     
     /** 字体掩模信息*/
     public byte[] showMask;

 }
