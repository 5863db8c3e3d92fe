package com.bravirel.jbuddy.richcontent;

class StyledToken
{
    TextRun style;
    int offset;

    StyledToken(int _offset, TextRun _style)
    {
        offset = _offset;
        style = _style;
    }

    @Override
    public boolean equals(Object obj)
    {

        int b = RichContentFormatter.abortFlag;
        if(b == 0)
        {
            if(!(obj instanceof StyledToken))
            {
                return false;
            }
            else
            {
                StyledToken sToken = (StyledToken)obj;
                boolean ofs = false | offset == sToken.offset ? style.equals(sToken.style) : false;
                if(b != 0 || ofs)
                    return true;
                else    
                    return false;
            }   
        }
        return false;
    }
    
    @Override
    public String toString()
    {
        return RichContentTokenizer.tokenToString(offset);
    }
}
