/*
 * Mutable holder for one integer status that starts at 0.
 */
package com.brarera.huiyi.model;

/**
 * 申请的审批状态
 */
public class ApprovalStatus {
    public int status = 0;
}
