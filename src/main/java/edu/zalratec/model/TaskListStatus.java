/*
 * Holds three int task counters with plain accessors and a debug toString. Each defaults to 0, and
 * nothing here checks them for negatives or keeps them consistent with one another.
 */
package edu.zalratec.model;

import java.io.Serializable;

public class TaskListStatus implements Serializable {
    int finishedCounts;
    int finishedUnLevelCounts;
    int unFinishedCounts;

    public int getFinishedCounts() {
        return finishedCounts;
    }

    public void setFinishedCounts(int finishedCounts) {
        this.finishedCounts = finishedCounts;
    }

    public int getFinishedUnLevelCounts() {
        return finishedUnLevelCounts;
    }

    public void setFinishedUnLevelCounts(int finishedUnLevelCounts) {
        this.finishedUnLevelCounts = finishedUnLevelCounts;
    }

    public int getUnFinishedCounts() {
        return unFinishedCounts;
    }

    public void setUnFinishedCounts(int unFinishedCounts) {
        this.unFinishedCounts = unFinishedCounts;
    }

    @Override
    public String toString() {
        return "TaskListStatus{" +
                "finishedCounts=" + finishedCounts +
                ", finishedUnLevelCounts=" + finishedUnLevelCounts +
                ", unFinishedCounts=" + unFinishedCounts +
                '}';
    }
}
