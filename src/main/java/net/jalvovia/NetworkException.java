package net.jalvovia;

/**
 * 
 * این کلاس مربوط به خطاهای شبکه هست
 *
 */
public final class NetworkException extends Exception
{
}
