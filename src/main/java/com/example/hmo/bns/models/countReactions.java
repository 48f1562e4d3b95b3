/*
 * Holds a count paired with an id; both public fields are set once by the constructor.
 */
package com.example.hmo.bns.models;

public class countReactions
{
    public int id = 0;
    public int count = 0;

    public countReactions(int dataId, int numbers)
    {
        this.id = dataId;
        this.count = numbers;
    }
}
