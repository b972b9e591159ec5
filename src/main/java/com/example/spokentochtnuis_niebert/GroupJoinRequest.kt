package com.example.spokentochtnuis_niebert

// Een verzoek om bij een groep te komen (sponsoring of uitnodiging)
class GroupJoinRequest
