/*
 * Splits a plus or minus step across a multiple of ten, such as 8 + 5 into 8 + 2 + 3.
 */
package de.fendalia.conni.rw.mathengine;

import de.fendalia.conni.rw.mathengine.MathTask.RWArithmetic;

public class MathTaskBridgeTen 
{
	/**
	 * Rounds up to a multiple of ten; Java's remainder keeps the dividend's sign, so -13 gives -3
	 * and -13 - (-3) = -10.
	 */
	public static int ceil(int value)
	{
		int mod = value % 10;
		if(mod != 0)
		{
			if(value > 0)
				value += 10 - mod;
			else
				value -= mod;
		}
		return value;
	}
	
	public static int floor(int value)
	{
		int mod = value % 10;
		if(mod != 0)
		{
			if(value <= 0)
				mod += 10;
			value -= mod;
		}
		return value;
	}
	
	/**
	 * Distance from number1 to its ten in the direction of the step, e.g. 8 + 5 gives 10 - 8 = 2
	 * and 13 - 5 gives 13 - 10 = 3; getTenToResult yields the remaining 3 and 2.
	 */
	public static int getNumber1ToTen(MathTask task)
	{
		int greaterOrSmaller = 0;
		if(task.getArithmetic() == RWArithmetic.Minus)
			greaterOrSmaller = task.getNumber2() * -1;
		else
			greaterOrSmaller = task.getNumber2() * 1;
		
		int value1 = 0;
		if(greaterOrSmaller >= 0)
			value1 = ceil(task.getNumber1()) - task.getNumber1();
		if(task.getArithmetic() == RWArithmetic.Minus)
			value1 = task.getNumber1() - floor(task.getNumber1());
		return value1;
	}
	
	public static int getTenToResult(MathTask task)
	{
		int greaterOrSmaller = 0;
		if(task.getArithmetic() == RWArithmetic.Minus)
			greaterOrSmaller = task.getNumber2() * -1;
		else
			greaterOrSmaller = task.getNumber2() * 1;
		
		int value2 = 0;
		if(greaterOrSmaller >= 0)
			value2 = task.getResult() - floor(task.getResult());
		if(greaterOrSmaller < 0)
			value2 = ceil(task.getResult()) - task.getResult();
		return value2;
	}	

	public int rw_multipleOfTenInNumber2(MathTask task)
	{
		// 69 -> 60
	    return Math.abs((task.getNumber2() / 10) * 10); 
	}
}
