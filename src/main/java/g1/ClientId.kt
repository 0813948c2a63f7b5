package g1

class ClientId(val value: String)
