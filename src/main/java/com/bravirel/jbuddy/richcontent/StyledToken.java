/*
 * Pairs a token type code with the TextRun style it carries. Two tokens are equal when both type
 * and style match, and toString prints the type through RichContentTokenizer.
 */
package com.bravirel.jbuddy.richcontent;

class StyledToken
{
    TextRun style;
    int type;

    StyledToken(int _type, TextRun _style)
    {
        type = _type;
        style = _style;
    }

    @Override
    public boolean equals(Object obj)
    {

        // While RichContentFormatter.abortFlag is nonzero, every comparison returns false.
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
                // Styles are compared only when the types match; for example, types 3 and 4 give
                // false without calling style.equals.
                boolean same = false | type == sToken.type ? style.equals(sToken.style) : false;
                if(b != 0 || same)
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
        return RichContentTokenizer.tokenToString(type);
    }
}
