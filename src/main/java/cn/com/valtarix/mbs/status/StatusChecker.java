package cn.com.valtarix.mbs.status;

/**
 * 状态判断
 */
public class StatusChecker {

    /**
     * 第二或者第三状态
     *
     * @param pipelineStatus 状态码
     */
    public static boolean isCodeTwoOrThree(String pipelineStatus) {
        // Both checks use equals on a literal, so a null status gives false rather than throwing.
        return isCodeTwo(pipelineStatus) || isCodeThree(pipelineStatus);
    }

    /**
     * 第一状态
     *
     * @param pipelineStatus 状态码
     */
    public static boolean isCodeOne(String pipelineStatus) {
        return "1".equals(pipelineStatus);
    }

    /**
     * 第二状态
     *
     * @param pipelineStatus 状态码
     */
    public static boolean isCodeTwo(String pipelineStatus) {
        return "2".equals(pipelineStatus);
    }

    /**
     * 第三状态
     *
     * @param pipelineStatus 状态码
     */
    public static boolean isCodeThree(String pipelineStatus) {
        return "3".equals(pipelineStatus);
    }

    /**
     * Same test as isCodeOne: true only for the exact string "1".
     */
    public static boolean isStatusOne(String status) {
        return "1".equals(status);
    }
}
