/*
 * Orders videos newest first, using an in-place bubble sort on their timestamps.
 */
package com.BelreFen.Slideshow.MusicVideo.video;

import java.util.ArrayList;

public class VideoSorter
{
    /**
     * Sorts the list of VideoItem in place by timestamp, newest first.
     *
     */
    public static void sortByTimestamp(ArrayList<VideoItem> videoList)
    {
        VideoItem temporaryItem;
        // A null or empty list is left untouched.
        if (videoList != null && videoList.size() != 0)
        {
            for(int i = 0 ; i < videoList.size() ; i++)
            {
                for(int j = 1 ; j < (videoList.size() - i) ; j++)
                {
                    // Swaps only when the earlier item is older, so items with equal timestamps
                    // keep their order. Example: [1,3,2] becomes [3,1,2] after the first swap and
                    // [3,2,1] after the second, all in the first pass.
                    if(videoList.get(j-1).getTimestamp() < videoList.get(j).getTimestamp())
                    {
                        temporaryItem = videoList.get(j-1);
                        videoList.set(j-1, videoList.get(j));
                        videoList.set(j, temporaryItem);
                    }
                }
            }
        }
    }
}
