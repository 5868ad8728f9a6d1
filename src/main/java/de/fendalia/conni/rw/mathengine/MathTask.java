/*
 * Holds one exercise as two operands, a result and an operation, and derives its inverse and
 * swapped forms and its display strings. getTaskString leaves out the result and serves as the key
 * in the solved and wrong task sets of MathTaskEvaluation and the game state.
 */
package de.fendalia.conni.rw.mathengine;

import android.util.Log;

public class MathTask {
	private static final String TAG = MathTask.class.getSimpleName();
	public enum RWArithmetic {
		Plus("+"),
		Minus("-"),
		Multiplication("*"),
		Division("/"),
		/**
		 * Marks an operation not yet chosen, and MathPlusMinusModel then picks Plus or Minus. Its
		 * sign "-1" appears in any string built from such a task.
		 */
		NotDefined("-1");
		
		private String sign;
		private RWArithmetic(String mySign) {
			sign = mySign;
		}
		@Override
		public String toString() {
			return sign;
		}
	}
	private int number1;
	private int number2;
	private int result;
	private RWArithmetic arithmetic;
	/**
	 * Builds the inverse task, where the result becomes the first operand and the old first
	 * operand becomes the result under the inverse operation, e.g. 5 + 3 = 8 becomes 8 - 3 = 5.
	 */
	public static MathTask getReversedTask(MathTask task) {
		MathTask mathtask;
		if (task.arithmetic != RWArithmetic.NotDefined) {
	    	mathtask = new MathTask(task.getResult(), task.getNumber2(), task.getNumber1(), task.reverseArithmetic());
	    } else {
			mathtask = new MathTask(task.getNumber1(), task.getNumber2(), task.getResult(), task.getArithmetic());
	    	Log.e(TAG, "aritmetic not defined: " + task.arithmetic);
	    }
		return mathtask;
	}
	/**
	 * Plus and multiplication swap their operands; minus and division swap the second operand and
	 * the result, e.g. 7 - 3 = 4 becomes 7 - 4 = 3. Other cases are copied unchanged with an error
	 * logged.
	 */
	public static MathTask getSwappedTask(MathTask task) {
		MathTask mathtask;

	    switch (task.arithmetic) {
	    case Multiplication:
	    	
	    case Plus:
			mathtask = new MathTask(task.getNumber2(), task.getNumber1(), task.getResult(), task.getArithmetic());
	        break;
	    case Division:
			
	    case Minus:
			mathtask = new MathTask(task.getNumber1(), task.getResult(), task.getNumber2(), task.getArithmetic());
			break;
	    default:
			mathtask = new MathTask(task.getNumber1(), task.getNumber2(), task.getResult(), task.getArithmetic());
	        Log.e(TAG, "arithmetic not defined" + task.getArithmetic());
	    }
		
		return mathtask;
	}
	public MathTask(int myNumber1, int myNumber2, int myResult, RWArithmetic myArithmetic) {
		super();
		number1 = myNumber1;
		number2 = myNumber2;
		result = myResult;
		arithmetic = myArithmetic;
	}

	public String getTaskSign() {
		return arithmetic.toString();
	}
	public String getTaskString() {
		return number1 + " " + getTaskSign() + " " + number2 + "";
	}
	@Override
	public String toString() {
		return number1 + " " + getTaskSign() + " " + number2 + " = " + result;
	}
	/**
	 * Puts the result first, zero-padded to two digits, e.g. 5 + 3 = 8 gives 08 = 5 + 3.
	 */
	public String toNiceString() {
		return String.format("%02d", result) + " = " + number1 + " " + getTaskSign() + " " + number2;
	}
	/**
	 * Maps each operation to its inverse, and NotDefined maps to itself.
	 */
	public RWArithmetic reverseArithmetic() {
		RWArithmetic rwArithmetic;
		switch (arithmetic) {
		case Plus:
			rwArithmetic = RWArithmetic.Minus;
			break;
		case Minus:
			rwArithmetic = RWArithmetic.Plus;
			break;

		case Multiplication:
			rwArithmetic = RWArithmetic.Division;
			break;

		case Division:
			rwArithmetic = RWArithmetic.Multiplication;
			break;

		default:
			rwArithmetic = arithmetic;
			break;
		}
		return rwArithmetic;
	}
	public int getNumber1() {
		return number1;
	}
	public void setNumber1(int number1) {
		this.number1 = number1;
	}
	public int getNumber2() {
		return number2;
	}
	public void setNumber2(int number2) {
		this.number2 = number2;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public RWArithmetic getArithmetic() {
		return arithmetic;
	}
	public void setArithmetic(RWArithmetic arithmetic) {
		this.arithmetic = arithmetic;
	}
}
