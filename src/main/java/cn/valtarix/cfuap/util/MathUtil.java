package cn.valtarix.cfuap.util;

public class MathUtil {
	public static final String encodedValue = "aWIU+wumb1UmR/";

	/** 
	 * 返回当前值，如果它在最小值和最大值范围之间。否则，返回最接近值范围的边界。 
	 * If the current value is between the min and max values, return the current value. 
	 * Otherwise, return the bound of the value range that is closest to the current value. 
	 * 
	 * @param low 范围内最小值,the minimum value in the range 
	 * @param amount 要评估的当前值,the current value 
	 * @param high 最大值，最大值为范围内,the maximum value in the range 
	 * @return 最小值，如果该值小于最小值，则最大值，如果该值大于最大值，否则为当前值。 
	 * @return minimum value if value is less than minimum, maximum value if value is greater than maximum, 
	 *         else value 
	 */
	public static float constrain(float low, float amount, float high) {
		return Math.max(low, Math.min(amount, high));
	}
}
