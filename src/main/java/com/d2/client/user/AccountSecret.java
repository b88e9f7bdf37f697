package com.d2.client.user;

import com.d2.util.StringUtils;

import java.io.Serializable;

/**
 * 
 * AccountSecret is a value object that represents an Account's secret question
 * and answer.
 * 
 *
 */
public class AccountSecret implements Serializable {
    
    private static final String EMPTY_STRING = "";

    /**
	 * No secret answer assigned.
	 */
	public static final AccountSecret NONE = new AccountSecret("", "");
	
	private String m_SecretQuestion;
	private String m_SecretAnswer;

	/**
	 * Constructor.
	 * 
	 * Secret question and answer must both be non-null.  Use empty
	 * strings to represent either/both.
	 * 
	 * @param secretQuestion the account's secret question
	 * @param secretAnswer the acccount's secret answer
	 */
	public AccountSecret(String secretQuestion, String secretAnswer)
	{
		// Null is rejected here, so equals, hashCode and validate can call methods on both fields
		// without a null check. The no-argument constructor and the setters do not enforce this.
		if (secretQuestion == null || secretAnswer == null)
		{
			throw new IllegalArgumentException(
					"AccountSecret.ctor: secret question and secret answer cannot be null!");
		}

		m_SecretQuestion = secretQuestion;
		m_SecretAnswer = secretAnswer;
	}

	public AccountSecret() {}

	/**
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}

		if (obj == null || getClass() != obj.getClass())
		{
			return false;
		}

		AccountSecret acctSecret = (AccountSecret) obj;

		// The match ignores case, so "Blue" and "blue" count as equal answers.
		return acctSecret.getSecretQuestion().equalsIgnoreCase(	getSecretQuestion()) &&
			acctSecret.getSecretAnswer().equalsIgnoreCase(getSecretAnswer());
	}
	
	/**
	 * Check whether this secret equals NONE.
	 * 
	 * @return true if this secret equals NONE.
	 */
	public boolean isAssigned() {
		return this.equals(NONE);
	}
	
	/**
	 * Get the secret question.
	 * 
	 * @return secret question
	 */
	public String getSecretQuestion()
	{
		return m_SecretQuestion;
	}

    /**
     * Set the secret question.
     * 
     * @param s secret question
     */
    public void setSecretQuestion(String s)
    {
        m_SecretQuestion = s;
    }

	/**
	 * Get the secret answer.
	 * 
	 * @return secret answer
	 */
	public String getSecretAnswer()
	{
		return m_SecretAnswer;
	}

    /**
     * Set the secret answer.
     * 
     * @param s secret answer
     */
    public void setSecretAnswer(String s)
    {
        m_SecretAnswer = s;
    }

	/**
	 * Check whether question and answer are as expected.
	 * 
	 * @param question secret question
	 * @param answer secret answer
	 * @return true if given <code>question</code> and
	 * <code>answer</code> match our question and answer
	 */
	public boolean validate(String question, String answer)
	{
		// Unlike equals, this match is case-sensitive, and a null argument gives false.
		return m_SecretQuestion.equals(question) && m_SecretAnswer.equals(answer);
	}

	/**
	 * @return a string representing this secret
	 */
	public String toString()
	{
		return "AccountSecret[Question:" + getSecretQuestion() +
				", Answer:" + getSecretAnswer() + "]"; 
	}

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        return caseInsensitiveHash(m_SecretQuestion) + caseInsensitiveHash(m_SecretAnswer);
    }

    private static int caseInsensitiveHash(String s)
    {
        int h = 0;
        for (int i = 0; i < s.length(); i++)
        {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }
    
    /** @see java.io.Serializable */
    private Object readResolve() {
        if ( (!StringUtils.isEmpty(m_SecretQuestion)) && (!StringUtils.isEmpty(m_SecretAnswer)) ) {
            return new AccountSecret(m_SecretQuestion, m_SecretAnswer);
        } else {
            return NONE;
        }
    }
}
